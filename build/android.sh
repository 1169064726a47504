#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes on the class path, makes R and the resource package with Debian's aapt and
# tells Robolectric where they are.
set -e
shopt -s nullglob
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r $t/androidx-res
mkdir -p $t/aar $t/generated-sources/r $t/androidx-res/values $t/classes $t/test-classes
library_res=()
packages=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    mkdir -p $dir
    unzip -qo "$aar" -d $dir
    if [ -f $dir/classes.jar ]; then
        case $name in
            androidx.test*) unzip -qo $dir/classes.jar -d $t/test-classes ;;
            *) unzip -qo $dir/classes.jar -d $t/classes ;;
        esac
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)")
    [ -d $dir/res ] || continue
    case $name in
        androidx.*)
            # Support 28 and androidx resources clash in aapt: the other libraries come first,
            # and androidx gives only its files outside values* and its ids.
            for sub in $dir/res/*; do
                case $(basename $sub) in values*) ;; *) cp -r $sub $t/androidx-res/ ;; esac
            done
            grep -sho '<item [^>]*type="id"[^>]*/>' $dir/res/values/values.xml >> $t/androidx-res/ids.txt || true
            ;;
        *) library_res+=(-S $dir/res) ;;
    esac
done
{ echo '<resources>'; sort -u $t/androidx-res/ids.txt; echo '</resources>'; } > $t/androidx-res/values/ids.xml
rm $t/androidx-res/ids.txt
extra=$(printf '%s\n' "${packages[@]}" | grep . | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${library_res[@]}" \
    -S $t/androidx-res --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.m.novels
EOF

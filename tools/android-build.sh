#!/usr/bin/env bash
# Android steps of the Maven build (Maven puts no AAR on a class path):
# 1. unpacks each AAR that Maven copied into aar-files/: the app's into aar/<name>/ with its
#    classes taken into the output folder, the tests' (such as androidx.test:monitor) into the
#    test output folder;
# 2. links the app's resources with every AAR's res/ through Debian's aapt, writing R.java for the
#    app and for every library package, and the resources apk;
# 3. writes the test config through which Robolectric's default resource mode finds them.
# Usage: android-build.sh <project dir> <build dir>
set -euo pipefail
base=$1
target=$2
gen=$target/generated-sources/r
config=$target/generated-test-resources/com/android/tools
mkdir -p "$gen" "$config" "$target/classes" "$target/test-classes"

# unpack <aar> <folder> <classes folder>: the AAR into the folder, its classes into the other
unpack() {
    rm -rf "$2"
    mkdir -p "$2"
    (cd "$2" && jar xf "$1")
    (cd "$3" && jar xf "$2/classes.jar")
}

res_args=()
packages=()
for aar in "$target"/aar-files/main/*.aar; do
    lib=$target/aar/$(basename "$aar" .aar)
    unpack "$aar" "$lib" "$target/classes"
    if [ -d "$lib/res" ]; then
        res_args+=(-S "$lib/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then
        packages+=("$package")
    fi
done
for aar in "$target"/aar-files/test/*.aar; do
    [ -e "$aar" ] || continue
    unpack "$aar" "$target/aar-test/$(basename "$aar" .aar)" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -J "$gen" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.apk"

cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=ralsator.whatsweb.scan
PROPS

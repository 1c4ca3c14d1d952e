#!/usr/bin/env bash
# Run by Maven in generate-sources, with the target folder as $1, after the AARs are copied into
# $1/aar: unpacks them, puts their classes on the class path, makes R for the app and for each AAR that
# has resources, the resource package with the assets, and the file Robolectric finds them by.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
resources=(-S src/main/res)
packages=()
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}
    manifest="$aar/AndroidManifest.xml"
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    classes="$target/classes"
    case "$aar" in
        */androidx.test.*) classes="$target/test-classes" ;;
    esac
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$aar/res" ] && [ "$classes" = "$target/classes" ]; then
        resources+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml "${resources[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.lorlaro.go.cangjie
PROPERTIES

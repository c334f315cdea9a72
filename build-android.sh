#!/usr/bin/env bash
# Android steps that Maven has no plugin for here: puts the AARs' classes on the class path and
# runs Debian's aapt to make R (for the app, my.core, com.lib.language and every library with
# resources) and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/android" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/android/assets" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages="my.core:com.lib.language:com.norvarex.libads"
unpack() { # unpack <aar> <classes dir>
    local aar=$1 out=$2 dir
    dir="$T/aar/x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 rejects the <id name=".."/> shorthand.
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g' || true
        res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/android/assets/"
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
}
for aar in "$T"/aar/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
rm -rf "$T"/classes/module-info.class "$T"/test-classes/module-info.class "$T"/classes/META-INF/versions "$T"/test-classes/META-INF/versions
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/android/assets/"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -A "$T/android/assets" -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$packages" -F "$T/android/resources.ap_"

top=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$top/$T/android/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/$T/android/assets
android_custom_package=com.core.pdf.reader
PROPS

#!/usr/bin/env bash
# Links the app's resources with those of every AAR (Debian's aapt), writes the R classes,
# puts each AAR's classes where javac and the tests find them, and tells Robolectric where
# the linked resources are. Run by the pom at generate-sources: resources.sh <project> <build dir>.
set -euo pipefail
cd "$1"
t=$2
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.telvovel.video.jodne.wala.apps
PROPS
# Nothing to do when the linked resources are newer than every input.
if [ -f "$t/resources.ap_" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$t/aars" -newer "$t/resources.ap_" | head -n 1)" ]; then
    exit 0
fi
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/r"
res=()
pkgs=()
for a in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$a" .aar)"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/r" -F "$t/resources.ap_.new" --extra-packages "$extra"
rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources"
mv "$t/r" "$t/generated-sources/r"
mv "$t/resources.ap_.new" "$t/resources.ap_"

#!/bin/bash
# Build step (generate-sources): unpacks the AARs that Maven copied (main ones into target/classes, test-only
# ones into target/test-classes), makes R and the resource package with Debian's aapt, writes Robolectric's
# test_config.properties and builds the native stand-in with gcc.
# Usage: android.sh <target dir> <java home>
set -eu
t=$1
rm -rf "$t/aar/x"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native"
res=()
packages=()
for aar in "$t"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/x/$name
  unzip -qo "$aar" -d "$dir"
  out=$t/test-classes
  if [ -f "$t/aar/main/$name.aar" ]; then
    out=$t/classes
    if [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$out"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_custom_package=com.eldato.dawnofmagic\n' "$(realpath "$t/resources.ap_")" \
  > "$t/test-classes/com/android/tools/test_config.properties"
gcc -shared -fPIC -Wall -I"$2/include" -I"$2/include/linux" stubs/native/game.c -o "$t/native/libcocos2dcpp.so"

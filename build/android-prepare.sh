#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (called by exec-maven-plugin at generate-sources):
# 1. links the sources into <build>/java-src, less those in build/excluded-sources.txt;
# 2. unpacks every aar: classes into <build>/classes, res/ and package kept for aapt;
# 3. runs Debian's aapt to make R for the app, com.foodsearchx and each library package, and resources.ap_;
# 4. writes Robolectric's test_config.properties.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
BD=${1:-$ROOT/target}
mkdir -p "$BD"
BD=$(cd "$BD" && pwd)

# 1. sources
rm -rf "$BD/java-src"; mkdir -p "$BD/java-src"
# <build dir>/excluded-local.txt, if present, leaves out more files in that build dir only (work in progress)
excluded=$(cat "$ROOT/build/excluded-sources.txt" "$BD/excluded-local.txt" 2>/dev/null | grep -v '^\s*#' | awk 'NF{print $1}' || true)
for dir in src/main/java stubs/java; do
  (cd "$ROOT/$dir" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's|^\./||' | while read -r f; do
    if ! grep -qxF "$dir/$f" <<<"$excluded"; then
      mkdir -p "$BD/java-src/$(dirname "$f")"
      ln -sf "$ROOT/$dir/$f" "$BD/java-src/$f"
    fi
  done
done

# 2. aars
rm -rf "$BD/aar"; mkdir -p "$BD/aar" "$BD/classes"
res_args=(); packages=(); asset_args=()
for aar in "$BD"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$BD/aar/$name"
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  # a library still built on the old support library (materialdatetimepicker 3.x): mapped to AndroidX, as Gradle's Jetifier does
  if [ -f "$d/classes.jar" ] && [ "$(unzip -l "$d/classes.jar" | grep -c 'com/wdullaer/materialdatetimepicker/')" != 0 ]; then java "$ROOT/build/Jetify.java" "$d/classes.jar" "$d/res"; fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$BD/classes" -x 'META-INF/*'
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g; s|<id name="([^"]*)"\s*></id>|<item type="id" name="\1"/>|g' {} +
    find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res_args+=(-S "$d/res")
  fi
done
packages+=(com.foodsearchx)

# 3. aapt
mkdir -p "$BD/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res_args[@]}" \
  -A "$ROOT/src/main/assets" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$BD/generated-sources/r" -F "$BD/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# 4. Robolectric
mkdir -p "$BD/test-classes/com/android/tools"
cat > "$BD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$BD/resources.ap_
android_custom_package=com.garrivia.arabicrecipes
PROPS

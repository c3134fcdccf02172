#!/usr/bin/env bash
# Compiles Android resources with aapt 1 (Debian's `aapt`) and prepares AAR classes.
# Called by maven-antrun-plugin in generate-sources, after maven-dependency-plugin
# has copied every AAR dependency into <build dir>/aar-files/.
# Usage: build-res.sh [build dir]   (default: target)
set -euo pipefail
cd "$(dirname "$0")"
BASE="$PWD"
T="${1:-$BASE/target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

# 0. unzip every AAR copied by maven-dependency-plugin
rm -rf "$T/aars"; mkdir -p "$T/aars"
for a in "$T"/aar-files/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "$T/aars/$n"; unzip -qo "$a" -d "$T/aars/$n"
done
# AARs are built with aapt2; rewrite the aapt2-only forms aapt 1 rejects:
#   <id name="x"/>                      -> <item type="id" name="x"/>
#   <attr format="f" name="android:x"/> -> <attr name="android:x"/>   (in declare-styleable)
#   <dimen name="x">30%</dimen>         -> <item name="x" type="dimen" format="fraction">30%</item>
find "$T/aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
#   res/*-v30 and up can't link against the API-29 framework-res.apk: drop them
find "$T/aars" -type d -path '*/res/*-v3[0-9]*' -prune -exec rm -rf {} +
#   forward references "@id/x" in layouts (aapt2 allows them)  -> "@+id/x"
find "$T/aars" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# 1. every AAR's classes.jar (and libs/*.jar) -> target/classes (on compile and test class path)
RES_ARGS=()
PKGS=()
for d in "$T"/aars/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

# 2. aapt: R.java for the app and every library package, and the resource package (.ap_)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

# 3. Robolectric's build-system config (read by DefaultManifestFactory)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

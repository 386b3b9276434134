#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars into target/classes and links the
# app's resources with aapt: R classes into target/generated-sources/r, the package into
# target/resources.ap_ (read by Robolectric through test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aars; GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$GEN"
RES=(-S src/main/res -S stubs/res)
PKGS=()
for aar in "$A"/*.aar; do
  name=$(basename "$aar" .aar); dir="$A/$name"
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; (cd "$dir" && jar xf "../$name.aar"); fi
  if [ ! -f "$dir/.unpacked" ] || [ ! -f "$T/classes/.aar-$name" ]; then
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "$OLDPWD/$j")
    done
    rm -rf "$T/classes/META-INF/MANIFEST.MF"
    touch "$dir/.unpacked" "$T/classes/.aar-$name"
  fi
  # androidx resources clash with the support library's: their classes are used, their resources not
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F "$T/resources.ap_" ${EXTRA:+--extra-packages "$EXTRA"}

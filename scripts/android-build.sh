#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR that target/aars holds, puts its classes.jar into
# target/classes (so both class paths have it) and makes R and the resource APK target/app.ap_ with
# Debian's aapt from the project's res, assets and manifest and every AAR's res.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=()
for aar in "$out"/aars/*.aar; do
  dir="$out/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$out/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.preference:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.mediacompat \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/app.ap_"

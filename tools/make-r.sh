#!/usr/bin/env bash
# Makes R and the linked resource table with Debian's aapt2: unzips each AAR's classes.jar onto the
# class path (test-only AARs onto the test class path), compiles every AAR's res/ and the app's own,
# and links them against the framework, with R for the app, its library packages and each AAR.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$out/aapt
rm -rf "$work" "$out/generated-sources/r"
mkdir -p "$work" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
packages=cn.v6.gift:cn.v6.giftbox:cn.v6.recharge
overlays=()
for scope in main test; do
  for aar in "$out/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$work/$name
    [ "$scope" = test ] && [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    target=$out/classes
    [ "$scope" = test ] && target=$out/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target" -x 'META-INF/*'
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$target" 2>/dev/null || true; }
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
      overlays+=(-R "$dir/res.zip")
    fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages=$packages:$pkg
    fi
  done
done
aapt2 compile --dir "$root/src/main/res" -o "$work/app-res.zip"
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${overlays[@]}" -R "$work/app-res.zip" \
  --java "$out/generated-sources/r" --extra-packages "$packages" \
  -o "$out/resources.ap_"

#!/usr/bin/env bash
# Compiles src/main/res with the unpacked AARs' resources into R classes and the
# resources package Robolectric reads (Debian's aapt, framework-res.apk as the platform).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$out/test-config/com/android/tools" "$out/assets"
args=() pkgs=()
for f in "$out"/aar/*.aar; do
  d=${f%.aar}; [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
for aar in "$out"/aar/*/; do
  [ -d "$aar/res" ] || continue
  args+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)")
done
assets=src/main/assets
[ -d "$assets" ] || assets=$out/assets
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
root=$(pwd)
cat > "$out/test-config/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$out/resources.ap_
android_merged_assets=$root/$assets
android_custom_package=free.vpn.unblock.proxy.unlimited.justvpn
EOT
# The AARs' classes go where javac, kotlinc and the tests already look; the test monitor only for tests.
if [ ! -f "$out/classes/.aars" ]; then
  mkdir -p "$out/classes" "$out/test-classes"
  for aar in "$out"/aar/*/; do
    [ -f "$aar/classes.jar" ] || continue
    dest=$out/classes; case "$aar" in *androidx.test.monitor*) dest=$out/test-classes;; esac
    unzip -qo "$aar/classes.jar" -d "$dest"
  done
  touch "$out/classes/.aars"
fi

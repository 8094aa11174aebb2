#!/bin/sh
# Unpacks the aars copied to target/aars into target/classes and makes R and target/resources.ap_ with aapt.
set -e
cd "$(dirname "$0")"
out=target/aars-unpacked
rm -rf $out && mkdir -p $out target/classes target/generated-sources/r
res="-S src/main/res"
pkgs=""
for aar in target/aars/*.aar; do
  d=$out/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res \
  --extra-packages "${pkgs#:}" -J target/generated-sources/r -F target/resources.ap_

#!/bin/sh
# Unzips each AAR onto the class path and makes every R class with one aapt run.
# $1 build directory, $2 framework-res.apk, $3 extra R packages (colon separated)
set -e
t=$1; res="-S src/main/res"; pkgs=$3
for f in "$t"/aar-files/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res $assets --extra-packages "$pkgs" \
  -I "$2" -J "$t/generated-sources/r" -F "$t/resources.ap_"

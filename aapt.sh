#!/bin/sh
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin copied every AAR to target/aar.
# $1: the R packages the app's code imports besides its manifest package, ':'-separated.
set -eu
mkdir -p target/classes target/generated-sources/r
S="" P="$1"
for f in target/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; unzip -qo "$f" -d "$d"
  # the AAR's classes go to target/classes: on the compile and the test class path
  unzip -qo "$d/classes.jar" -d target/classes
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi; done
  # its res joins the aapt run as an overlay; its package (if it has R.txt) gets an R class
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
rm -f target/classes/META-INF/MANIFEST.MF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J target/generated-sources/r -F target/app.ap_ --extra-packages "$P"

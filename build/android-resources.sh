#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies left in target/aar: their
# classes go to target/classes (test-only AARs' to target/test-classes) and their resources, with
# <id name="x"/> rewritten to a form that Debian's aapt takes, join the app's. aapt then writes R for
# the app and for every AAR package, and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$t/classes
  case $aar in */test/*) [ -e $t/aar/main/$name.aar ] && continue; out=$t/test-classes;; esac
  dir=$t/aar/x/$name
  rm -rf $dir && mkdir -p $dir && unzip -q -o "$aar" -d $dir
  for jar in $dir/classes.jar $dir/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d $out
  done
  if [ -d $dir/res ]; then
    find $dir/res -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S $dir/res)
  fi
  if [ -s $dir/R.txt ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_

#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied by maven-dependency-plugin into target/aars) onto the class paths
# and generates R for the app and for each library with Debian's aapt, then tells Robolectric where the
# packaged resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar
res_args=()
pkgs=()
for scope in main test; do
  [ -d $T/aars/$scope ] || continue
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  while IFS= read -r aar; do
    name=${aar#$T/aars/$scope/}; name=${name%.aar}
    out=$T/aar/$name
    if [ ! -f "$out/.done" ]; then
      rm -rf "$out"; mkdir -p "$out"
      unzip -qo "$aar" -d "$out"
      touch "$out/.done"
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]  # 11: nothing but META-INF
    done
    if [ $scope = main ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
      res_args+=(-S "$out/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n1)")
    fi
  done < <(find $T/aars/$scope -name '*.aar' | sort)
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -J $T/generated-sources/r -F $T/resources.ap_
# the first commit holds Manifest.java already
rm -f $T/generated-sources/r/com/brivivan/miao/Manifest.java
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

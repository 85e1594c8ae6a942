#!/bin/bash
# Run by the Maven build (generate-sources): makes R (com.prinomex, com.prinomex.utils and the R classes of the
# support libraries) from res/ and the AARs' res/ with Debian's aapt, the resource APK for Robolectric, and
# Robolectric's test_config.properties. maven-dependency-plugin copied the AARs into target/aar/.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aar/*.aar; do d=${a%.aar}; [ -d "$d" ] || unzip -q -o "$a" -d "$d"; done
libs=() pkgs=com.prinomex.utils
for d in $T/aar/*/; do
  [ -d "$d/res" ] && libs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M AndroidManifest.xml -S res "${libs[@]}" -I $FW \
  -J $T/generated-sources/r --custom-package com.prinomex --extra-packages "$pkgs" -F $T/resources.ap_
# The assets (the app's src/main/assets and the AARs' assets/) go into the same APK, stored as an APK stores them, so
# that openFd works; added with jar, since aapt refuses the asset names the code uses (non-ASCII, a space).
for a in src/main/assets $T/aar/*/assets; do
  [ -n "$(ls -A "$a" 2>/dev/null)" ] && jar -u -0 -M -f $T/resources.ap_ -C "$(dirname "$a")" assets
done
# The games test's plugin APK without code, made from src/test/plugin's manifest.
aapt package -f -M src/test/plugin/AndroidManifest.xml -I $FW -F $T/test-classes/plugin-without-code.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.prinomex
P
# The AARs' code reaches the class path through their classes.jar, taken into target/classes (never over a
# class that the build compiled: a stand-in under stubs/ may replace a library class).
mkdir -p $T/classes
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do [ -f "$j" ] && unzip -q -n "$j" -d $T/classes; done
exit 0

#!/bin/bash
# Run by Maven in target/: unpacks the support AARs, puts their classes (and libs/*.jar) into
# target/classes, links the app's and the AARs' resources with Debian's aapt into R.java (gen/) and
# resources.ap_, and tells Robolectric where those are.
set -e
rm -rf aar gen
mkdir -p aar gen classes test-classes/com/android/tools
res=
pk=
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
  done
  if [ -n "$(ls "$d"/res 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml)"
  fi
done
app=$(cd ..; pwd)/src/main
aapt package -f -m --auto-add-overlay -M "$app"/AndroidManifest.xml -S "$app"/res $res \
  -A "$app"/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pk#:}" -J gen -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD"/resources.ap_ "$app"/AndroidManifest.xml valmenix.selfie.photo.apps \
  > test-classes/com/android/tools/test_config.properties

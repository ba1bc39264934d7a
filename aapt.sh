#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): Maven puts no AAR on a class path, so this unpacks the AARs
# that it copied to target/aars (classes into target/classes, resources for aapt), then Debian's aapt
# makes R (target/generated-sources/aapt) and the resources APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/aapt
res=() pkgs=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -q -o "$d/classes.jar" -d $t/classes
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1 knows no aapt2 shorthand <id name="x"/>
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/aapt -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=ru.sellatix.isap_wtf
PROPS

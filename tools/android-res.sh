#!/bin/bash
# Android resources for a Maven + Robolectric build, with Debian's aapt 1 (Android 10 framework-res).
# Run by Maven (exec-maven-plugin, phase generate-sources, from ${basedir}) after
# dependency:copy-dependencies has put every AAR into target/aars as groupId.artifactId-version.aar.
set -euo pipefail; shopt -s nullglob
M=${1:-src/main/AndroidManifest.xml}; RES=${2:-src/main/res}; AS=${3:-src/main/assets}
# Packages whose R the code reads: its own (musicpad, app, res) and jiguang.chat and com.qq.e, which
# have no code here (the activity-package screens read their strings): the same R is written there too.
OWN=com.example.denghailong.musicpad:app:res:jiguang.chat:com.qq.e
T=target; X=$T/aar; GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then    # not on a new machine
  [ "$(id -u)" = 0 ] || { echo "android-res.sh: apt-get install aapt android-framework-res" >&2; exit 1; }
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
rm -rf $X $GEN; mkdir -p $X $GEN $T/classes $T/test-classes/com/android/tools
S=(); P=()
for a in $T/aars/*.aar; do
  n=$(basename $a .aar); [ -d $X/$n ] && continue
  unzip -qo $a -d $X/$n
  # Maven puts no AAR on a class path: unpack their jars into target/classes (on the compile and test paths)
  for j in $X/$n/classes.jar $X/$n/libs/*.jar; do unzip -qo $j -d $T/classes; done
  [ -n "$(ls -A $X/$n/res 2>/dev/null)" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $X/$n/AndroidManifest.xml)
  S+=(-S $X/$n/res); P+=($p)
done
V=(); for r in "${S[@]}"; do [ $r = -S ] || V+=($r/values*/*.xml); done
# aapt 1 knows no <id> tag, and rejects an enum/flag attr defined twice even identically:
# keep the first definition, make the others references.
perl -0 -i -pe 's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{(<attr((?:\s+\w+="[^"]*")*)\s*>.*?</attr>)}{my ($m, $a) = ($1, $2); my ($n) = $a =~ /name="([^"]+)"/;
    $seen{$n}++ ? qq(<attr name="$n"/>) : $m}gse' "${V[@]}"
# One resource table: the app's res first, R.java for the app and for every library package.
A=(); [ -d $RES ] && S=(-S $RES "${S[@]}"); [ -d $AS ] && A=(-A $AS)
aapt package -f -m --auto-add-overlay -M $M "${S[@]}" "${A[@]}" \
  -I $FW -J $GEN --extra-packages $(IFS=:; echo "${P[*]}"):$OWN -F $T/resources.ap_
# What Robolectric reads (binary resources), as the Android Gradle plugin would write it.
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$M
android_merged_assets=$PWD/$AS
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $M)
P

#!/usr/bin/env bash
# Run by Maven before compiling. Opens the AARs that Maven copied to target/aar: their classes go
# to target/classes, their res/ go with the app's to Debian's aapt, which writes R.java for the app
# and for each AAR's package, and target/resources.ap_, the resource package that Robolectric loads
# (src/test/resources/com/android/tools/test_config.properties names it). Also makes the keystore
# of the backend stand-in (stubs/) once; the tests trust it.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target gen=target/generated-sources/r
rm -rf $t/aar-x $gen
mkdir -p $t/aar-x $gen $t/classes
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # This aapt knows no <id> tag; <item type="id"> says the same.
    sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values*/*.xml
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -J $gen -F $t/resources.ap_ \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk
[ -f $t/backend.jks ] || keytool -genkeypair -keystore $t/backend.jks -storepass changeit \
  -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
  -ext SAN=dns:backend.example,dns:scratchapi.example,dns:scratchnwin-api.example >/dev/null 2>&1

#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aars: unpacks each AAR's
# classes into target/classes, links the app's and the AARs' resources with Debian's aapt into
# target/resources.ap_ and compiles the libraries' R classes. The committed R.java stays.
set -euo pipefail
T=target
mkdir -p $T/classes $T/gen
res=() pkgs=()
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  (cd $T/classes && jar xf "../../$d/classes.jar")
  # The AARs' values are written for aapt2; aapt 1 needs these two changes.
  [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' -exec \
    sed -i -e 's|<id name=|<item type="id" name=|g' -e '/<attr name="android:lStar"/d' {} + &&
    res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m -J $T/gen -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm $T/gen/com/daltanix/app/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java)

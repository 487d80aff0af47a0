#!/usr/bin/env bash
# unpack-aars.sh <target>: AAR classes -> target/classes; res, manifest, R.txt -> target/aar/<name>/
set -euo pipefail
t=$1
fw=/usr/share/android-framework-res/framework-res.apk
x() { local rc=0 err; err=$(unzip -qo "$@" 2>&1) || rc=$?   # exit 11: a listed name is absent
      [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $*: $err" >&2; return $rc; }; }
rm -rf "$t/aar"; mkdir -p "$t/aar" "$t/classes"
for aar in "$t"/aar-files/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  mkdir -p "$d"
  x "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then x "$j" -d "$t/classes"; fi
  done
done
rm -rf "$t/classes/META-INF/MANIFEST.MF" "$t/classes/META-INF/versions" "$t/classes/module-info.class"
# framework attributes that Android 10's framework-res.apk lacks (android:lStar is API 31)
known=$(aapt dump resources "$fw" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u)
used=$(cat "$t"/aar/*/res/values*/*.xml 2>/dev/null | grep -o '<attr name="android:[A-Za-z0-9_]*"' \
       | sed 's/.*android:\(.*\)"/\1/' | sort -u || true)
script='s#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'        # aapt2-only <id> tag
script+='; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'      # format on a framework attr
for a in $(comm -23 <(echo "$used") <(echo "$known")); do  # keep the R field X_android_a, as a local attr
  script+="; s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\" format=\"float|integer|reference|color|dimension|boolean|string|fraction\"/>#g"
done
find "$t/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E "$script" {} +

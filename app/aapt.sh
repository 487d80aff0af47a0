#!/usr/bin/env bash
# aapt.sh <unpacked AARs> <target>: resources.ap_ for Robolectric; R.java for the app and each AAR package
set -euo pipefail
aars=$1 t=$2
fw=/usr/share/android-framework-res/framework-res.apk
gen=$t/generated-sources/aapt syms=$t/aapt-lib-symbols
rm -rf "$gen" "$syms"; mkdir -p "$gen" "$syms"
res=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$p" ] && [ -s "$d/R.txt" ]; then cat "$d/R.txt" >> "$syms/$p"; fi
done
aapt package -f -m --auto-add-overlay --extra-packages com.drarivel.lib.doc:cn.ralnotra.boss.universal:com.brivavio.rfid_mcd -I "$fw" -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -J "$gen" --output-text-symbols "$t" -F "$t/resources.ap_"
for f in "$syms"/*; do
  p=$(basename "$f")
  if compgen -G "../src/main/java/${p//.//}/R[.\$]*java" >/dev/null; then continue; fi  # R already in sources
  mkdir -p "$gen/${p//.//}"
  sort -u "$f" | awk -v pkg="$p" '
    NR == FNR { def[$2 " " $3] = $0; next }
    ($2 " " $3) in def {
      split(def[$2 " " $3], a, " ")
      if (a[1] == "int[]") { v = def[$2 " " $3]; sub(/^[^{]*/, "", v); d = "public static int[] " a[3] " = " v ";" }
      else d = "public static int " a[3] " = " a[4] ";"
      body[a[2]] = body[a[2]] "    " d "\n"
    }
    END {
      print "package " pkg ";\npublic final class R {"
      for (k in body) printf "  public static final class %s {\n%s  }\n", k, body[k]
      print "}"
    }' "$t/R.txt" - > "$gen/${p//.//}/R.java"
done

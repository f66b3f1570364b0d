#!/bin/bash
# Prepares the Android parts of the build.
# Run by exec-maven-plugin in generate-sources (after maven-dependency-plugin:copy put the AARs in target/aar-files*).
#  1. unpacks each AAR into target/aars/<name>/ (classes.jar, res/, AndroidManifest.xml, R.txt, ...)
#  2. unzips each classes.jar (and libs/*.jar) into target/classes (test-only AARs: target/test-classes)
#  3. aapt: R.java for the app package (all merged resources) and R.txt with the final ids, and the
#     packaged resources target/resources.ap_ that Robolectric loads (see test_config.properties);
#     then one R.java per library package holding only that library's symbols (its R.txt) with the app's ids
# usage: android-prepare.sh <basedir> <build-dir> <framework-res.apk>
set -euo pipefail
BASE=$1; OUT=$2; FW=$3
for t in aapt unzip; do
  command -v $t >/dev/null || { echo "$t not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }

unpack() {  # unpack <aar-files-dir> <unpack-dir> <classes-dir>
  [ -d "$1" ] || return 0
  mkdir -p "$3"
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar); d="$2/$name"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    # aapt2 shorthand that Debian's aapt (v1) rejects: <id name="x"/> -> <item type="id" name="x"/>
    files=$(grep -rlE '<id name=' "$d/res" --include='*.xml' 2>/dev/null || true)
    if [ -n "$files" ]; then
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' $files
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
  # a module-info.class in target/classes would turn the app into a named module
  rm -rf "$3/module-info.class" "$3/META-INF/versions"
}
unpack "$OUT/aar-files" "$OUT/aars" "$OUT/classes"
unpack "$OUT/aar-files-test" "$OUT/aars-test" "$OUT/test-classes"

res_args=(-S "$BASE/src/main/res")
libs=()
for d in "$OUT"/aars/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  # a library needs its own R class only if it declares resources (non-empty R.txt)
  [ -s "$d/R.txt" ] && libs+=("$d")
done
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

GEN=$OUT/generated-sources/r
rm -rf "$GEN" "$OUT/r-symbols"; mkdir -p "$GEN" "$OUT/r-symbols"
# app R.java (all merged symbols) + R.txt with the final ids; the .ap_ Robolectric loads
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages com.drabelix.smartexoplayer \
  -J "$GEN" --output-text-symbols "$OUT/r-symbols" \
  -F "$OUT/resources.ap_"

# one small R class per library package: only the symbols in that library's R.txt, with the app's final ids
# (libraries sharing a package get one R with the union; the app's own package is never overwritten)
app_pkg=$(grep -o 'package="[^"]*"' "$BASE/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
declare -A rtxt=()
for d in "${libs[@]}"; do
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && rtxt[$pkg]+=" $d/R.txt"
done
for pkg in "${!rtxt[@]}"; do
  dir="$GEN/${pkg//.//}"; mkdir -p "$dir"
  # shellcheck disable=SC2086
  cat ${rtxt[$pkg]} | awk -v pkg="$pkg" '
    FNR==NR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; typ[k]=$1; next }
    { k=$2" "$3; if (!(k in val) || seen[k]++) next; t=$2
      if (!(t in ord)) { ord[t]=++n; names[n]=t }
      body[t]=body[t] sprintf("    public static final %s %s = %s;\n", typ[k], $3, val[k]) }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i=1;i<=n;i++) { t=names[i]; printf "  public static final class %s {\n%s  }\n", t, body[t] }
          print "}" }' "$OUT/r-symbols/R.txt" - > "$dir/R.java"
done

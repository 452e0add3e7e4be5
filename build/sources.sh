#!/usr/bin/env bash
# The resource and source step of the build (generate-sources), run by Maven from the project root:
#  1. unpacks each AAR copied by maven-dependency-plugin into target/aar/<name> (test AARs: target/aar-test);
#  2. makes the AARs' res/ readable for Debian's aapt v1 (text edits, idempotent);
#  3. runs aapt: R classes into target/generated-sources/r, the resource apk into target/resources.ap_;
#  4. lays out target/sources: links to every source under src/main/java and stubs/java but the
#     files named in the pom's excluded.sources (kotlinc has no exclude filter of its own).
# usage: build/sources.sh <framework-res.apk> "<excluded files>"
set -euo pipefail
FRAMEWORK=$1
EXCLUDED=${2:-}
T=target
mkdir -p $T/aar $T/aar-test $T/generated-sources/r

unpack() { # <aar folder> <dest>
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d="$2/$(basename "$f" .aar)"
    [ -d "$d" ] || { mkdir -p "$d" && unzip -q -o "$f" -d "$d"; }
  done
}
unpack $T/aar-files $T/aar
unpack $T/aar-test-files $T/aar-test

fix_res() { # <res folder>
  local res=$1
  find "$res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
  local values
  values=$(find "$res" -name '*.xml' -path '*/values*')
  [ -n "$values" ] || return 0
  # <macro name="x">v</macro>: inline @macro/x where used, then drop the definitions.
  if grep -q '<macro ' $values; then
    python3 - "$res" <<'PY'
import re, sys, pathlib
res = pathlib.Path(sys.argv[1])
macros = {}
for f in res.rglob('*.xml'):
    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text()):
        macros[m.group(1)] = m.group(2)
for f in res.rglob('*.xml'):
    t = f.read_text()
    n = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
    for _ in range(3):
        n = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), n)
    if n != t: f.write_text(n)
PY
  fi
  sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' \
    -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
    $values
  find "$res" -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

APK=$T/resources.ap_
RDIR=$T/generated-sources/r
inputs_newer() {
  [ -f "$APK" ] || return 0
  [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aar -newer "$APK" -print -quit 2>/dev/null)" ]
}
if inputs_newer; then
  RES_ARGS=()
  PKGS=()
  for d in $(ls -d $T/aar/*/ | sort); do
    d=${d%/}
    if [ -d "$d/res" ]; then
      [ -f "$d/.res-fixed" ] || { fix_res "$d/res"; touch "$d/.res-fixed"; }
      RES_ARGS+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  ASSETS=()
  [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
  rm -rf "$RDIR" && mkdir -p "$RDIR"
  EXTRA=$(IFS=:; echo "${PKGS[*]}")
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" -J "$RDIR" --extra-packages "$EXTRA" -F "$APK"
  find "$RDIR" -name R.java -exec sed -i -e '/^\s*\/\*\*/,/\*\//d' {} +
fi

# The compiled source tree.
rm -rf $T/sources && mkdir -p $T/sources
EX=$(mktemp)
for f in $EXCLUDED; do echo "./$f"; done > "$EX"
for root in src/main/java stubs/java; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | grep -v -x -F -f "$EX" | while read -r f; do
    mkdir -p "$T/sources/$(dirname "$f")"
    ln -s "$PWD/$root/$f" "$T/sources/$f"
  done
done
rm -f "$EX"

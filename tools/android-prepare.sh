#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml).
#  1. explodes every AAR that maven-dependency-plugin copied to target/aar-files/
#     into target/aar/<artifactId>/ and unzips its classes.jar (+ libs/*.jar)
#     into target/classes, so kotlinc, javac and surefire see the AndroidX classes;
#  2. rewrites the aapt2-only <id name="x"/> shorthand to <item type="id" name="x"/>
#     (aapt1 rejects it: "Found tag id where item is expected");
#  3. runs ONE aapt (v1, Debian) package call over the project's res/ plus every
#     AAR res/ dir, producing R.java for io.adrop.ads and for every AAR package that
#     has an R.txt (--extra-packages), and target/resources.ap_ (arsc + manifest +
#     assets) which Robolectric loads via com/android/tools/test_config.properties.
set -euo pipefail

BASEDIR=${1:?basedir}
OUT=${2:?build dir}
FRAMEWORK_RES=${3:-/usr/share/android-framework-res/framework-res.apk}
# the host app whose assets (and, for the example, res/ and R package) go into the .ap_
HOST_DIR=${4:-$BASEDIR/src/test}
HOST_PACKAGE=${5:-}

AAR_FILES="$OUT/aar-files"
AAR_DIR="$OUT/aar"
GEN="$OUT/generated-sources/r"
CLASSES="$OUT/classes"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$AAR_DIR" "$GEN"
mkdir -p "$AAR_DIR" "$GEN" "$CLASSES"

res_args=()
packages=()
for aar in "$AAR_FILES"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$AAR_DIR/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$CLASSES"
  fi
  for lib in "$dir"/libs/*.jar; do
    [ -e "$lib" ] && unzip -qo "$lib" -d "$CLASSES"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  # an AAR whose R.txt is non-empty has code that reads <its package>.R at runtime
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages+=("$pkg")
  fi
done

rm -f "$CLASSES/META-INF/MANIFEST.MF"

# test-scope AARs (e.g. androidx.test:monitor from Robolectric): classes only, into test-classes
if compgen -G "$OUT/aar-files-test/*.aar" >/dev/null; then
  mkdir -p "$OUT/test-classes"
  for aar in "$OUT"/aar-files-test/*.aar; do
    [ -e "$AAR_FILES/$(basename "$aar")" ] && continue   # already on the main classpath
    dir="$AAR_DIR/test-$(basename "$aar" .aar)"
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$OUT/test-classes"
  done
  rm -f "$OUT/test-classes/META-INF/MANIFEST.MF"
fi

[ -n "$HOST_PACKAGE" ] && packages+=("$HOST_PACKAGE")
extra=$(IFS=:; echo "${packages[*]}")
assets_args=()
[ -d "$HOST_DIR/assets" ] && assets_args=(-A "$HOST_DIR/assets")
[ -d "$HOST_DIR/res" ] && res_args=(-S "$HOST_DIR/res" "${res_args[@]}")

cmd=(aapt package -f -m --auto-add-overlay --non-constant-id
     --extra-packages "$extra"
     -M "$BASEDIR/src/main/AndroidManifest.xml"
     -S "$BASEDIR/src/main/res" "${res_args[@]}"
     "${assets_args[@]}"
     -I "$FRAMEWORK_RES"
     -J "$GEN"
     -F "$OUT/resources.ap_")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
"${cmd[@]}"

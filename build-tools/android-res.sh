#!/bin/bash
# Turns the project's AAR dependencies into something Maven/Kotlin/Robolectric can use:
#  1. unzips every AAR listed in target/android/aars.txt (written by dependency:build-classpath)
#  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes  -> on kotlinc + surefire classpath
#  3. runs Debian's aapt (v1) over src/main/res + every AAR's res/, against the API 29 framework-res.apk,
#     producing R.java for the app and every library package, and a binary resources apk for Robolectric
set -euo pipefail
BASEDIR=${1:?basedir}
PKG=${2:?app package}
T=$BASEDIR/target
OUT=$T/android
GEN=$T/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$OUT/aar" "$OUT/port-res" "$GEN"; mkdir -p "$OUT/aar" "$GEN" "$T/classes"
RES_ARGS=(-S "$BASEDIR/src/main/res")
# another stand-in server port (4th argument) overrides base_url through an overlay in front
PORT=${4:-18080}
if [ "$PORT" != 18080 ]; then
  mkdir -p "$OUT/port-res/values"
  echo "<resources><string name=\"base_url\">http://127.0.0.1:$PORT/</string></resources>" > "$OUT/port-res/values/base_url.xml"
  RES_ARGS=(-S "$OUT/port-res" "${RES_ARGS[@]}")
fi
PKGS=()
# aars.txt is a ':'-separated list in Maven's resolution order (direct deps first):
# aapt v1 gives the leftmost -S the highest priority, so app > direct deps > transitive deps
mapfile -t AARS < <(tr ':' '\n' < "$OUT/aars.txt")
for aar in "${AARS[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$OUT/aar/$name
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    # a non-AndroidX library compiled against the old Support Library (Gradle would run Jetifier):
    # remap its class references to AndroidX. (androidx.core itself legitimately keeps a few
    # android.support.* AIDL classes, so AndroidX/Material AARs are never rewritten.)
    if [[ "$aar" != */androidx/* && "$aar" != */com/google/android/* ]] \
       && { unzip -p "$d/classes.jar" || true; } | grep -aq 'Landroid/support/'; then
      echo "android-res: jetifying $name"
      java "$BASEDIR/build-tools/Jetify.java" "$BASEDIR/build-tools/jetifier-map.txt" "$d/classes.jar" "$T/classes"
    else
      unzip -q -o "$d/classes.jar" -d "$T/classes"
    fi
  fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi; done
  # Rewrite, in the unpacked copy only, what aapt v1 rejects in resources built for aapt2:
  #   res/*-v30 and newer dirs        -> dropped (may name framework resources API 29 lacks)
  #   <id name="x"/>                  -> <item type="id" name="x"/>
  #   <attr format=".." name="android:x"/> -> <attr name="android:x"/> (no redefinition of framework attrs)
  #   <dimen name="x">30%</dimen>     -> <item name="x" type="dimen" format="fraction">30%</item>
  #   ="@id/x" outside values/        -> ="@+id/x" (aapt v1 rejects forward references to ids)
  if [ -d "$d/res" ]; then
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
      -regex '.*-v([3-9][0-9]|[1-9][0-9][0-9])' -exec rm -rf {} +
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$PKG" | sort -u | paste -sd: -)

# The app manifest is used as the "merged" manifest (library manifests are not merged).
cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
# aapt's API 29 framework has no name for foregroundServiceType="specialUse" (API 34) and refuses
# numbers there: aapt reads a copy without it, Robolectric the manifest as written.
mkdir -p "$OUT/aapt"; sed 's/android:foregroundServiceType="specialUse"//' "$OUT/AndroidManifest.xml" > "$OUT/aapt/AndroidManifest.xml"
rm -f "$OUT/resources.ap_"
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$OUT/aapt/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -m -J "$GEN" --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_" 2> "$OUT/aapt.log" || { cat "$OUT/aapt.log" >&2; exit 1; }
grep -v -e '^\s*$' "$OUT/aapt.log" | head -20 >&2 || true
echo "android-res: ${#AARS[@]} AARs, R for $PKG + $(echo "$EXTRA" | tr : '\n' | wc -l) library packages"

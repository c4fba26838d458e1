#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Called by pom.xml (exec-maven-plugin).
#   android-prep.sh prep   TARGET BASEDIR  (generate-sources) unpack AARs, run aapt, stage kapt input
#   android-prep.sh dedupe TARGET BASEDIR  (generate-resources) drop kapt output that src/main/java keeps by hand
# Needs: bash, unzip, python3, aapt and android-framework-res (Debian: apt-get install aapt android-framework-res)
set -euo pipefail
MODE=$1
T=$2
BASE=$3
SRC="$BASE/src/main/java"
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)

# Hand-kept copies of Dagger/Hilt output: not shown to kapt (it would try to generate them again);
# kapt's own copies are then deleted so these are the ones compiled.
HAND_KEPT=( -name '*_Factory.java' -o -name '*_HiltModules.java' -o -name '*_HiltModules_*.java'
            -o -name '*_GeneratedInjector.java' -o -name '*_MembersInjector.java'
            -o -name '*_AssistedFactory.java' -o -name '*_AssistedFactory_Impl.java'
            -o -name '*_HiltModule.java' -o -name '*_LazyMapKey.java' )

if [ "$MODE" = dedupe ]; then
  G="$T/generated-sources/kapt/compile"
  [ -d "$G" ] || exit 0
  (cd "$SRC" && find . -name '*.java') | while read -r f; do
    if [ -f "$G/$f" ]; then echo "[android-prep] using hand-kept $f"; rm -f "$G/$f"; fi
  done
  exit 0
fi

# --- 1. AARs: classes into the class path, res/manifest aside for aapt -------------------------
# Start from empty class dirs: kapt sees target/classes, and stale app classes there make Dagger/Hilt
# skip generating factories and even the Hilt root component.
rm -rf "$T/aar-exploded" "$T/classes" "$T/test-classes"
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  mkdir -p "$dest"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d="$T/aar-exploded/$scope/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF" "$dest/module-info.class"
done

# --- 2. aapt: package resources, R.java for every library package --------------------------
# App res = src/main/res plus public.xml/ids.xml made from the committed R.java, so that aapt gives
# every app resource the id R.java already has (library resources take the free slots).
rm -rf "$T/app-res"; cp -r "$BASE/src/main/res" "$T/app-res"
R_JAVA="$SRC/$(echo "$APP_PACKAGE" | tr . /)/R.java"
python3 "$BASE/tools/r-to-public.py" "$R_JAVA" "$BASE/src/main/res" "$T/app-res-pins"
cp "$T/app-res-pins/values/public.xml" "$T/app-res/values/zz_generated_public.xml"
cp "$T/app-res-pins/values/ids.xml" "$T/app-res/values/zz_generated_ids.xml"
RES_ARGS=( -S "$T/app-res" )
PKGS=()
for d in "$T"/aar-exploded/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
rm -rf "$T/aar-res"
while read -r r; do RES_ARGS+=( -S "$r" ); done < <(python3 "$BASE/tools/aar-res-filter.py" "$FRAMEWORK_RES" "$T/aar-res" "$T"/aar-exploded/main/*/)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt" "$T/android-assets"
ASSETS="$BASE/src/main/assets"; [ -d "$ASSETS" ] || ASSETS="$T/android-assets"
"$AAPT" package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK_RES" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/aapt" -F "$T/app.ap_"
# A type that R.java puts at type 1 was pinned elsewhere for aapt v1; swap it back (see r-to-public.py).
while read -r a b; do
  python3 "$BASE/tools/res-type-swap.py" "$a" "$b" "$T/app.ap_" "$T/generated-sources/aapt"
done < "$T/app-res-pins/type-swap.txt"
# The app's own R class is committed in src/main/java: keep that one.
(cd "$SRC" && find . -name 'R.java') | while read -r f; do rm -f "$T/generated-sources/aapt/$f"; done
# BuildConfig, as the Android build would generate it (a debug build).
BC="$T/generated-sources/aapt/$(echo "$APP_PACKAGE" | tr . /)/BuildConfig.java"
cat > "$BC" <<JAVA
package $APP_PACKAGE;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$APP_PACKAGE";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.1.71";
}
JAVA

# --- 3. Robolectric: binary resources from the .ap_ -----------------------------------------
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_merged_assets=$ASSETS
android_custom_package=$APP_PACKAGE
PROPS

# --- 4. kapt input: sources minus the hand-kept generated files -----------------------------
rm -rf "$T/kapt-input"; mkdir -p "$T/kapt-input"
(cd "$SRC" && find . -type f \( -name '*.kt' -o -name '*.java' \) ! \( "${HAND_KEPT[@]}" \) -exec cp --parents {} "$T/kapt-input/" \;)
echo "[android-prep] AARs unpacked, $(echo "$EXTRA" | tr ':' '\n' | wc -l) library R packages, resources in $T/app.ap_"

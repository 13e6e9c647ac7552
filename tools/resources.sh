#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied into <build>/aar (their classes.jar into
# <build>/classes, their res/ to aapt) and builds R and the resource package with Debian's aapt.
set -e
BUILD="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
AAR="$BUILD/aar"
CLASSES="$BUILD/classes"
GEN="$BUILD/generated-sources/r"
mkdir -p "$CLASSES" "$GEN" "$BUILD/test-config/com/android/tools"
RES_ARGS=()
PACKAGES=()
for f in "$AAR"/*.aar "$AAR"/*.jar; do
    [ -e "$f" ] || continue
    name="$(basename "${f%.*}")"
    case "$f" in
        *.jar) unzip -qo "$f" -d "$CLASSES"; continue ;;
    esac
    dir="$AAR/$name"
    if [ ! -d "$dir" ]; then
        unzip -qo "$f" -d "$dir"
    fi
    # androidx.test:monitor is for the tests only (surefire takes its classes.jar)
    case "$name" in monitor-*) continue ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$CLASSES"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$CLASSES"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$CLASSES/META-INF"
EXTRA="$(IFS=:; echo "${PACKAGES[*]}")"
aapt package -f -m --auto-add-overlay -J "$GEN" -M "$ROOT/src/main/AndroidManifest.xml" \
    -S "$ROOT/src/main/res" "${RES_ARGS[@]}" ${EXTRA:+--extra-packages "$EXTRA"} \
    -A "$ROOT/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$BUILD/app.ap_"
cat > "$BUILD/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$BUILD/app.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
PROPS

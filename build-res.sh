#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   build-res.sh <basedir> <build dir> <path of org.openpnp:opencv jar>
# 0. unzip target/{aar,aar-test,arch}-files/*.aar into target/{aar,aar-test,arch}/<name>/
# 1. aapt: target/generated-sources/r/**/R.java (app + every aar package + extra app packages) and target/app-res.apk
# 2. Robolectric build-system config: target/generated-test-resources/robolectric/com/android/tools/test_config.properties
# 3. target/native/libopencv_java3.so extracted from the openpnp jar for `uname -m`
set -euo pipefail
BASE=$1; T=$2; OPENCV_JAR=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.telvalix.xzmonelock
EXTRA_APP_PKGS=(com.brabevel.drawsdklibrary com.brabevel.yypdflibrary org.opencv)   # R packages of the bundled SDKs

# unzip every copied aar into its own directory (maven-dependency-plugin has no 'aar' unarchiver)
unpack_aars() {  # <dir with *.aar> <dest>
  local f n
  [ -d "$1" ] || return 0
  rm -rf "$2"; mkdir -p "$2"
  for f in "$1"/*.aar; do
    n=$(basename "$f" .aar)
    unzip -q -o "$f" -d "$2/$n"
  done
}
unpack_aars "$T/aar-files" "$T/aar"
unpack_aars "$T/aar-test-files" "$T/aar-test"
unpack_aars "$T/arch-files" "$T/arch"

GEN=$T/generated-sources/r
APK=$T/app-res.apk
rm -rf "$GEN"; mkdir -p "$GEN"

RES_ARGS=(-S "$BASE/src/main/res")          # first -S has priority; later ones are overlays
PKGS=("${EXTRA_APP_PKGS[@]}")
for d in "$T"/aar/*/; do
  d=${d%/}
  # androidx.* aars (androidx.core 1.7.0 + deps, only pulled at runtime by android-pdf-viewer): their res are
  # NOT given to aapt 1: duplicate enum attrs vs support-compat 28 ("Attribute "fontStyle" already defined with
  # incompatible format"), android:lStar unknown to the API-29 framework-res, and `<id name=.../>` shorthand
  # ("Found tag id where item is expected"). Their R classes are still generated via --extra-packages.
  case "$(basename "$d")" in
    androidx.*) ;;
    *) if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi ;;
  esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FW" \
  -J "$GEN" \
  -F "$APK" \
  --extra-packages "$EXTRA"

CFG=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS

case "$(uname -m)" in
  aarch64|arm64) OCV=ARMv8 ;;
  x86_64|amd64)  OCV=x86_64 ;;
  *) echo "no OpenCV native lib for $(uname -m)" >&2; exit 1 ;;
esac
mkdir -p "$T/native"
unzip -p "$OPENCV_JAR" "nu/pattern/opencv/linux/$OCV/libopencv_java490.so" > "$T/native/libopencv_java3.so"

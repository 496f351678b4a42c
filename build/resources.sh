#!/usr/bin/env bash
# Build step between Maven's dependency copy and javac: unpacks the AAR libraries (their classes.jar onto the
# class path, their res/ for aapt), runs Debian's aapt to make R for the app and every R package the code
# imports, and packs the resources that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
target=${1:-target}
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
main=src/main
gen=$target/generated-sources/r
out=$target/aar-unpacked
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # $1 aar, $2 where its classes go
  local name dir
  name=$(basename "$1" .aar); dir=$out/$name
  mkdir -p "$dir" "$2"
  unzip -qqo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -qqo "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null; done
  return 0
}
for aar in "$target"/aar/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/aar-test-classes"; done

# Library resources: every unpacked AAR with a res/ folder; the packages whose code reads its own R.
res_args=(); libs=()
for dir in "$out"/*; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res") || true
  [ -f "$dir/AndroidManifest.xml" ] && [ -d "$dir/res" ] && \
    libs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)") || true
done
own=$( { grep -rhoE "^import ([a-z0-9_]+\.)+R;" src/main/java stubs 2>/dev/null || true; } | sed -E "s/^import (.*)\.R;/\1/" | sort -u)
checked_in=$(find src/main/java -name R.java | sed -E 's|src/main/java/||; s|/R.java||; s|/|.|g')
extra=$( (printf '%s\n' "${libs[@]}"; echo "$own") | grep -v '^com.selbevia.evan$' | grep -vxF -f <(echo "$checked_in") | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath "$main/AndroidManifest.xml")
android_merged_assets=$(realpath -m "$main/assets")
android_custom_package=com.selbevia.evan
PROPS

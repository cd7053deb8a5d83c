#!/usr/bin/env bash
# Android build steps that Maven has no plug-in for here: unpacks the AARs that
# Maven resolved (their classes onto the class path), compiles the resources of
# the app and of every AAR with Debian's aapt into R.java files and the resource
# package, and tells Robolectric where that package is.
# Called by pom.xml at generate-sources with the target directory as $1.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
exploded=$target/aar-exploded
mkdir -p "$gen" "$exploded" "$target/classes" "$target/test-classes/com/android/tools"

unjar() { # unzip's 11 means only that no META-INF was there to leave out
  unzip -qq -o "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
}

explode() { # $1 aar file, $2 where its classes go
  local name dir
  name=$(basename "$1" .aar)
  dir=$exploded/$name
  if [ ! -f "$dir/.done" ] || [ "$1" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    touch "$dir/.done"
  fi
  [ -f "$dir/classes.jar" ] && unjar "$dir/classes.jar" "$2"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unjar "$jar" "$2"; done
  true
}

res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  explode "$aar" "$target/classes"
  dir=$exploded/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$aar")" ] || explode "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  "${assets[@]}" -I "$framework" --custom-package pl.wp.programtv.old --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=pl.wp.programtv.old
PROPS

#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar and puts their classes on the class path (target/classes; androidx.test:monitor's in target/test-monitor-classes),
# then generates com.remode.R and each AAR's R from src/main/res and the AARs' res with Debian's aapt,
# and writes the resources .ap_ that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
target="$1"
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes"
args=() packages=()
for file in "$target"/aar/*.aar; do
  aar="${file%.aar}"
  [ "$file" -nt "$aar" ] && { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  if [ "$aar" = "$target/aar/test-monitor" ]; then
    unzip -qo "$aar/classes.jar" -d "$target/test-monitor-classes"
    continue
  fi
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d "$target/classes"; done
  [ -d "$aar/res" ] && args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

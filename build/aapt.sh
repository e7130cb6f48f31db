#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes where javac and surefire see them,
# and runs Debian's aapt over the app's and the libraries' resources: R.java and resources.ap_.
set -euo pipefail
base=$1 target=$2 framework=$3
aars=$target/aars
rm -rf "$aars/unpacked" "$target/generated-sources/r"
mkdir -p "$aars/unpacked" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
res_args=() packages=()
for scope in main test; do
  dest=$target/classes
  if [ "$scope" = test ]; then dest=$target/test-classes; fi
  for aar in "$aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$aars/unpacked/$name
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$dest" -x 'META-INF/*'; fi
    done
    if [ "$scope" = test ]; then continue; fi
    if [ -d "$dir/res" ]; then
      # aapt v1 rejects the short form <id name="x"/>
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

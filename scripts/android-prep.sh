#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml). Unpacks the aars that Maven copied to target/aars into
# target/classes (test-only ones into target/test-classes), then makes R and the resource apk that
# Robolectric reads with Debian's aapt, from src/main/res and the aars' res.
set -euo pipefail
fw="$1"
t=target
u=$t/aars/unpacked
stamp=$t/aars/.done
if [[ -f $stamp && -z $(find src/main/res src/main/AndroidManifest.xml pom.xml -newer $stamp | head -1) ]]; then
  exit 0
fi
rm -rf "$u" $t/generated-sources/r
mkdir -p "$u" $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=()
for aar in $t/aars/main/*.aar $t/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$t/classes
  if [[ $aar == $t/aars/test/* ]]; then
    [[ -f $t/aars/main/$name.aar ]] && continue
    out=$t/test-classes
  fi
  dir=$u/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$out"
  done
  [[ $out == $t/classes ]] || continue
  if [[ -d $dir/res ]]; then
    # aapt v1 lacks <id/>, and framework-res.apk (API 29) has no android:lStar
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    res+=(-S "$dir/res")
  fi
  if [[ -s $dir/R.txt ]]; then
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$fw" -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
touch "$stamp"

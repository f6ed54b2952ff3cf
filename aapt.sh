#!/usr/bin/env bash
# Run by Maven in target/: unpacks each AAR that the build copied, puts its classes.jar into the class
# output (test-aars/ into test-libs/, which the tests' class path holds) and makes R.java and the
# resource apk (app-res.apk) with aapt from the app's res/ and each AAR's res/.
# Arguments: src/main, framework-res.apk.
set -e
main=$1
top=$PWD
mkdir -p classes test-libs generated-sources/r
res=''
packages=''
for aar in aars/*.aar test-aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  mkdir "$dir"
  (cd "$dir" && jar xf "$top/$aar")
  case $aar in test-aars/*) out=test-libs ;; *) out=classes ;; esac
  if [ -f "$dir/classes.jar" ]; then (cd $out && jar xf "$top/$dir/classes.jar"); fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" $res -I "$2" \
  -J generated-sources/r -F app-res.apk --extra-packages "${packages#:}"

#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied
# (Maven puts none on a class path): their classes go to target/classes, or to
# target/test-classes for the test-only ones, and their res and packages go to Debian's aapt,
# which makes R and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=()
packages=()
for aar in "$t"/aar/all/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$t/aar/unpacked/$name"
	out="$t/test-classes"
	[ -e "$t/aar/main/$name.aar" ] && out="$t/classes"
	rm -rf "$dir" && mkdir -p "$dir"
	unzip -qo "$aar" -d "$dir"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -e "$jar" ] && unzip -qo "$jar" -d "$out"
	done
	if [ "$out" = "$t/classes" ]; then
		[ -d "$dir/res" ] && res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
	--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
	-J "$t/generated-sources/r" -F "$t/resources.ap_"

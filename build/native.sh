#!/usr/bin/env bash
# Builds the native stand-ins: each stubs/native/<name>.c becomes <build dir>/native/lib<name>.so
# (gcc against the JDK's JNI headers); surefire's java.library.path points there.
set -euo pipefail
cd "$(dirname "$0")/.."
out="${1:-target}/native"; mkdir -p "$out"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  so="$out/lib$(basename "$c" .c).so"
  [ "$so" -nt "$c" ] && continue
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$so" "$c" -lpthread
done

#!/usr/bin/env bash
# Makes the stub server's media with Debian's ffmpeg, once: plain placeholders for the feeds'
# thumbnails and videos, and each effect's thumbnail, preview and archive (output.mp4, image*
# files and the system_log template that the editor renders), plus a song for the music picker.
set -euo pipefail
cd "$(dirname "$0")/data"
[ -f media/.done ] && exit 0
rm -rf media && mkdir -p media && cd media
ff() { ffmpeg -loglevel error -y "$@"; }
png() { ff -f lavfi -i "color=c=$2:s=$3" -frames:v 1 "$1"; }
colors=(0xE53935 0x1E88E5 0x43A047 0xFDD835)
for i in 1 2 3 4; do png thumb$i.png ${colors[$((i - 1))]} 90x160; done
png avatar.png 0x8E24AA 48x48
for i in 1 2 3; do ff -f lavfi -i "testsrc=s=90x160:r=10:d=1" -pix_fmt yuv420p clip$i.mp4; done
ff -f lavfi -i "sine=frequency=440:duration=8" -c:a aac song.m4a

# effect name, width, height, seconds, number of photos
for spec in "hearts 540 960 4 2" "stars 960 540 4 2" "bloom 540 960 6 3"; do
  set -- $spec
  name=$1 w=$2 h=$3 secs=$4 n=$5 each=$(($4 / $5))
  mkdir -p $name
  ff -f lavfi -i "testsrc=s=${w}x${h}:r=10:d=$secs" -pix_fmt yuv420p $name/output.mp4
  cp $name/output.mp4 $name.mp4
  png $name.png 0x00897B $((w / 6))x$((h / 6))
  images="" filter="" labels=""
  for i in $(seq 1 $n); do
    png $name/image$i.png ${colors[$((i - 1))]} $((w / 2))x$((h / 2))
    images="$images{\"prefix\":[\"-loop\",\"1\",\"-t\",\"$each\",\"-i\"],\"postfix\":[]},"
    filter="$filter[$i:v]scale=$w:$h,{sarlog}=1,{scancode}=t=in:d=0.5[i$i];"
    labels="$labels[i$i]"
  done
  cat > $name/system_log <<JSON
{"initial_inputs":[{"prefix":["-i"],"name":"output.mp4","postfix":[]}],
"images":[${images%,}],
"m":["{system}"],
"r":["$filter${labels}{syscon}=n=$n:v=1:a=0[s];[0:v][s]{logdash}=0:0:shortest=1,format=yuv420p[out]"],
"n":["{dashcode}","[out]"],
"o":["-r","10"],
"c":["-an"],
"p":["{dashcode}","$((n + 2)):a"],
"g":[],"d":[],"f":[],"l":[],"q":[],"s":[]}
JSON
  (cd $name && zip -q ../$name.zip output.mp4 image*.png system_log)
  rm -rf $name
done
touch .done

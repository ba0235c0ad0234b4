#!/bin/sh
# Promo server stand-in: the promoted apps server cannot be had here, so this serves the two
# static lists beside it (home_static_left.json, home_static_right.json) and their placeholder
# icons on localhost:8765, the address that AppHelper's URLs name. Ctrl-C stops it.
cd "$(dirname "$0")" && exec python3 -m http.server 8765 --bind 127.0.0.1

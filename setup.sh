#!/usr/bin/env bash
# Prepares this machine for the delivery service; safe to run again.
# Creates the ten shard databases with their tables, puts the placeholder images and the
# export folder in place, and starts the stand-in for storemng/usermng/reviewmng (stubs/).
set -euo pipefail
cd "$(dirname "$0")"

for i in 0 1 2 3 4 5 6 7 8 9; do
  mariadb -h 127.0.0.1 -u root -e "CREATE DATABASE IF NOT EXISTS sharding_$i DEFAULT CHARACTER SET utf8mb4"
  mariadb -h 127.0.0.1 -u root "sharding_$i" < 005_deliveryservice/src/main/resources/db/schema.sql
done

install -D -m 644 005_deliveryservice/placeholders/logo.jpg /opt/upload/images/logo.jpg
install -D -m 644 005_deliveryservice/placeholders/watermark.jpg /opt/download/watermark.jpg
mkdir -p /opt/export

if ! curl -s -o /dev/null http://127.0.0.1:9200/staff/infoAll/list; then
  nohup python3 stubs/othermng.py 9200 > /tmp/othermng.log 2>&1 &
  for _ in $(seq 50); do
    curl -s -o /dev/null http://127.0.0.1:9200/staff/infoAll/list && break
    sleep 0.2
  done
fi
echo "setup: databases, images and stand-in ready"

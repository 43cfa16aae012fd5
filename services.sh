#!/bin/sh
# Installs where missing, starts PostgreSQL and RabbitMQ and loads the schemas.
set -e
dpkg -s postgresql rabbitmq-server >/dev/null 2>&1 || { apt-get update && apt-get install -y postgresql rabbitmq-server; }
service postgresql start
rabbitmqctl -q await_startup 2>/dev/null || (rabbitmq-server >/dev/null 2>&1 &)
timeout 120 sh -c 'until rabbitmqctl -q await_startup 2>/dev/null; do sleep 1; done'
runuser -u postgres -- psql -qc "create role events login password 'events'" -c "create database events owner events" \
  2>/dev/null ||:
cat src/main/resources/schema.sql stubs/schema.sql | PGPASSWORD=events psql -qv ON_ERROR_STOP=1 -h localhost -U events

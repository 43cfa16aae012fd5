create table if not exists production_unit_event (id serial primary key, productionUnitId int not null, date bigint,
  eventType text, comment text, updateLogin text);

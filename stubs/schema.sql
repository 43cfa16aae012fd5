-- Stand-in tables, with sample rows.
drop table if exists station, station_link, sieau_parameter;
create table station (type int, id int, code text, name text, events text);
create table station_link (code text, stationType int, stationLinkedCode text, stationLinkedType int);
create table sieau_parameter (parameter text, value text);
insert into station values (5, 1, 'UP1', 'North', ''), (1, 10, 'P1', '', '[{"id":1,"date":0,"comment":"low"}]'),
  (3, 11, 'Q1', '', '[{"id":2}]'), (4, 12, 'H1', '', '[{"id":3}]'), (7, 13, 'I1', '', '[{"id":4}]');
insert into station_link values ('UP1', 5, 'P1', 1), ('UP1', 5, 'S2', 2), ('UP1', 5, 'Q1', 3), ('UP1', 5, 'H1', 4),
  ('UP1', 5, 'I1', 7);
insert into sieau_parameter values ('mailFrom', 'a@b.org');

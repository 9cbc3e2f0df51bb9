DROP SCHEMA IF EXISTS system, stats, competitions, subscription, widget CASCADE;

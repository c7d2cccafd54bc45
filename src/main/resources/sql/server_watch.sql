create table server_watch (master_id varchar(20) primary key, slave_id varchar(20));

-- Delivery service schema: each logical table as its five actual tables _0.._4, all alike.
-- Loaded into every shard database sharding_0..sharding_9 by setup.sh.
CREATE TABLE IF NOT EXISTS tbl_om_bookingorder_0 (
  booking_no INT NOT NULL,
  booking_id VARCHAR(32) NOT NULL,
  booking_type SMALLINT,
  store_no INT,
  customer_no INT,
  scen_type SMALLINT,
  scen_id VARCHAR(64),
  receiver VARCHAR(32),
  receiver_phone VARCHAR(20),
  membership_id VARCHAR(40),
  customer_comment VARCHAR(64),
  staff_comment VARCHAR(64),
  time_interval INT,
  creation_time DATETIME,
  updatetime DATETIME,
  PRIMARY KEY (booking_no),
  KEY idx_booking_id (booking_id),
  KEY idx_store_customer (store_no, customer_no)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS tbl_om_bookingorder_1 LIKE tbl_om_bookingorder_0;
CREATE TABLE IF NOT EXISTS tbl_om_bookingorder_2 LIKE tbl_om_bookingorder_0;
CREATE TABLE IF NOT EXISTS tbl_om_bookingorder_3 LIKE tbl_om_bookingorder_0;
CREATE TABLE IF NOT EXISTS tbl_om_bookingorder_4 LIKE tbl_om_bookingorder_0;
CREATE TABLE IF NOT EXISTS tbl_om_deliverybooking_0 (
  booking_no INT NOT NULL,
  total_price INT,
  receiver_addr VARCHAR(128),
  elevator_flag TINYINT(1),
  duplex_flag TINYINT(1),
  status SMALLINT,
  install_fee TEXT,
  delivery_fee TEXT,
  confirm_time DATETIME,
  pay_time DATETIME,
  handover_time DATETIME,
  purchasedodr_id INT,
  delivery_date DATETIME,
  cancle_time DATETIME,
  PRIMARY KEY (booking_no)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS tbl_om_deliverybooking_1 LIKE tbl_om_deliverybooking_0;
CREATE TABLE IF NOT EXISTS tbl_om_deliverybooking_2 LIKE tbl_om_deliverybooking_0;
CREATE TABLE IF NOT EXISTS tbl_om_deliverybooking_3 LIKE tbl_om_deliverybooking_0;
CREATE TABLE IF NOT EXISTS tbl_om_deliverybooking_4 LIKE tbl_om_deliverybooking_0;
CREATE TABLE IF NOT EXISTS tbl_om_purchaseitemdetail_0 (
  purchasedodr_id INT NOT NULL,
  item_code VARCHAR(32) NOT NULL,
  booking_no INT NOT NULL,
  item_name VARCHAR(128),
  item_count INT,
  PRIMARY KEY (purchasedodr_id, item_code),
  KEY idx_booking_no (booking_no)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS tbl_om_purchaseitemdetail_1 LIKE tbl_om_purchaseitemdetail_0;
CREATE TABLE IF NOT EXISTS tbl_om_purchaseitemdetail_2 LIKE tbl_om_purchaseitemdetail_0;
CREATE TABLE IF NOT EXISTS tbl_om_purchaseitemdetail_3 LIKE tbl_om_purchaseitemdetail_0;
CREATE TABLE IF NOT EXISTS tbl_om_purchaseitemdetail_4 LIKE tbl_om_purchaseitemdetail_0;
CREATE TABLE IF NOT EXISTS tbl_om_deliverytracker_0 (
  id BIGINT NOT NULL AUTO_INCREMENT,
  booking_no INT NOT NULL,
  creation_time DATETIME(3),
  operator_no INT,
  status SMALLINT,
  operator_type SMALLINT,
  PRIMARY KEY (id),
  KEY idx_booking_no (booking_no)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS tbl_om_deliverytracker_1 LIKE tbl_om_deliverytracker_0;
CREATE TABLE IF NOT EXISTS tbl_om_deliverytracker_2 LIKE tbl_om_deliverytracker_0;
CREATE TABLE IF NOT EXISTS tbl_om_deliverytracker_3 LIKE tbl_om_deliverytracker_0;
CREATE TABLE IF NOT EXISTS tbl_om_deliverytracker_4 LIKE tbl_om_deliverytracker_0;

// One signed row of a data logger, as streamed by db.simpledb.DBStreamWriter to AMQP.
// Generate with: thrift --gen java:generated_annotations=suppress -out src/main/java src/main/thrift/datastream.thrift
namespace java zallaro.syslab.comm.datastream.thrift

struct CompositeDataWrapper {
  // random UUID of this record
  1: string uuid,
  // time of the snapshot in ms since the epoch
  2: i64 time,
  3: string friendlyName,
  4: string unit,
  // column headers, one per value
  5: list<string> headers,
  // CompositeData.getValue() of each column
  6: list<string> values,
  // CompositeData.timestampMicros of each column
  7: list<i64> timestamps,
  8: double longitude,
  9: double latitude,
  10: double altitude,
  // Base64 RSA signature over uuid, time, values and unit (see CompositeDataHandler)
  11: optional string signature
}

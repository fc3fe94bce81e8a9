// Data types of the storage service's Thrift API.
namespace java com.melvinor.api.remoting.thrift.model

enum ApiObjectType {
  SPACE = 0,
  FOLDER = 1,
  FILE = 2
}

// Field ids and types match the committed ApiObject class.
struct ApiObject {
  1: string id,
  2: string name,
  3: ApiObjectType type,
  4: i64 createdTimestamp,
  5: i64 modifiedTimestamp,
  6: string createdByUserName,
  7: string modifiedByUserName,
  8: i64 sizeInByte,
  9: i32 versionId,
  10: string parentId,
  11: bool deleted,
  12: string spaceId,
  13: string repositoryNodeServiceId,
  14: string ownerOxygenId,
  15: bool canWrite,
  16: bool canManage
}

struct ApiLogin {
  1: string tokenId,
  2: string loginURL
}

struct ApiSession {
  1: string id,
  2: string loginId,
  // milliseconds since the epoch
  3: i64 sessionExpirationTime
}

struct ApiPinLockInfo {
  1: bool pinLockEnforced,
  2: i32 inactivityTimeoutInMins
}

struct ApiWeblink {
  1: string url,
  // milliseconds since the epoch
  2: i64 expirationTime,
  3: bool passwordRequired
}

struct ApiUpload {
  1: string id,
  2: string uploadURL
}

struct ApiDownload {
  1: string downloadURL
}

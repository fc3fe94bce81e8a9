// The storage service's API, as the SDK's AndroidO2Agent calls it.
include "model.thrift"
include "exception.thrift"

namespace java com.melvinor.api.remoting.thrift

service O2Service {
  model.ApiLogin requestLogin(1: string apiKey)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  void loginInternalUser(1: string apiKey, 2: string tokenId, 3: string successPage, 4: string accountId, 5: string loginId, 6: string password)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  model.ApiSession validateLogin(1: string apiKey, 2: string tokenId)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  model.ApiSession validateLoginAndDevice(1: string apiKey, 2: string tokenId, 3: string deviceId)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  model.ApiSession findSession(1: string apiKey, 2: string sessionId)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  void logout(1: string sessionId)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  model.ApiPinLockInfo getApiPinLockInfo(1: string sessionId)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  list<model.ApiObject> getChildObjects(1: string sessionId, 2: model.ApiObject parent, 3: i64 modifiedSince)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  model.ApiObject findObjectById(1: string sessionId, 2: string spaceId, 3: string objectId, 4: string repositoryNodeServiceId)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  void deleteObject(1: string sessionId, 2: model.ApiObject object)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  void copyObject(1: string sessionId, 2: model.ApiObject source, 3: string destinationId, 4: string name)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  void moveObject(1: string sessionId, 2: model.ApiObject source, 3: string destinationId, 4: string name)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  model.ApiObject createFolderObject(1: string sessionId, 2: model.ApiObject parent, 3: string name)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  model.ApiDownload createDownloadObject(1: string sessionId, 2: model.ApiObject file)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  model.ApiUpload createUploadObject(1: string sessionId, 2: model.ApiObject parent, 3: string name, 4: i64 sizeInByte)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  // modifiedTime in seconds since the epoch; returns the file's item id
  string confirmUploadObject(1: string sessionId, 2: model.ApiObject parent, 3: string uploadId, 4: string name, 5: string sha1, 6: i64 modifiedTime)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  model.ApiWeblink findWeblinkUrlForObject(1: string sessionId, 2: model.ApiObject file)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  string createWeblinkUrlForObject(1: string sessionId, 2: model.ApiObject file, 3: i32 expireInMinutes, 4: string password)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx),
  void expireWeblinksForObject(1: string sessionId, 2: model.ApiObject file)
      throws (1: exception.ApiSessionException sessionEx, 2: exception.ApiRuleException ruleEx, 3: exception.ApiSystemsException systemsEx, 4: exception.ApiInvalidInputException invalidInputEx, 5: exception.ApiUnexpectedException unexpectedEx)
}

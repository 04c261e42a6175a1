package wang.report.querier.domain;

/**
 * Codes are stored as ordinals, so SUCCESS must stay first (0) and new values must go at the end.
 */
public enum ResultCodes {

    // 成功
    SUCCESS,
    // 系统内部错误
    INTENAL_ERROR,
    // 资源未找到
    RESOURCE_NOT_FOUND,
    // 缺少必要的请求参数
    LOSS_REQUIRED_PARAM,
    // 参数值不合法或不存在
    VALUE_NOT_VALID,
    // 操作不被允许
    OPERATE_NOT_ALLOW,
    // 数据重复
    DUPLICATE,
    // 凭证错误（密码、签名等）
    INCORRECT_CREDENTIALS,
    // 账号不存在
    UNKOWN_ACCOUNT,
    // 账号未登陆
    UNAUTHENTICATED,
    // 账号未授权
    NOT_AUTHORIED,
    // 格式错误
    FORMAT_ERROR
    ;
    
}

/*
 * Carries a numeric code, a reason, a payload and an attachment, with fluent setters that return
 * the same instance so calls can chain. The code starts at 0, which success() treats as success,
 * so a fresh result counts as successful.
 */
package wang.report.querier.domain;

/**
 * 统一返回结果
 */
public class Result<D,A> {

    private Integer code = 0;
    private String reason;
    private D data;
    private A att;

    public Integer getCode() {
        return code;
    }

    public Result<D, A> setCode(int code) {
        this.code = code;
        return this;
    }

    /**
     * Stores the enum's ordinal, so SUCCESS becomes 0 and RESOURCE_NOT_FOUND becomes 2; reordering
     * ResultCodes changes every emitted code.
     */
    public Result<D, A> setCode(ResultCodes code) {
        return setCode(code.ordinal());
    }

    public String getReason() {
        return reason;
    }

    public Result<D, A> setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public D getData() {
        return data;
    }

    public Result<D, A> setData(D data) {
        this.data = data;
        return this;
    }

    public A getAtt() {
        return att;
    }

    public Result<D, A> setAtt(A att) {
        this.att = att;
        return this;
    }
    
    public Result<D, A> with(ResultCodes code,String reason){
        return setCode(code).setReason(reason);
    }
    
    /**
     * Unboxes the argument, so a null Integer throws NullPointerException.
     */
    public Result<D, A> with(Integer code,String reason){
        return setCode(code.intValue()).setReason(reason);
    }
    
    public Result<D, A> withSuccess(D data,A att){
        return setCode(ResultCodes.SUCCESS).setData(data).setAtt(att);
    }
    
    public Result<D, A> withSuccess(){
        return setCode(ResultCodes.SUCCESS);
    }
    
    public boolean success(){
        return code != null && code.intValue() == 0;
    }
    
    /**
     * A null code counts as neither success nor error.
     */
    public boolean errors(){
        return code != null && code.intValue() != 0;
    }
}

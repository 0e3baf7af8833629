/*
 * Groups the settings of one pass type: its id and description, the gpay class name, the apay
 * identifiers, file name and template, and the header, footer and subject used for its email. It
 * is a plain holder with one getter and one setter per field and no validation. A new instance
 * holds 0 for passTypeId and null for every string until each is set.
 */
package com.melnoto.kuramobileapp.api.model.rewards;

public class PassConfig {
    /**
     * Because this is an int, an unset id reads as 0 rather than null.
     */
    private int passTypeId;

    private String passTypeDesc;
    private String gpayClassName;
    private String apayPassTypeIdentifier;
    private String apayTeamIdentifier;
    private String apayFileName;
    /**
     * apayTemplate and apayFileName are kept as plain strings; this class neither loads nor parses
     * them.
     */
    private String apayTemplate;
    private String emailHeader;
    private String emailFooter;
    private String emailSubject;

    public String getApayFileName() {
        return apayFileName;
    }

    public String getApayPassTypeIdentifier() {
        return apayPassTypeIdentifier;
    }

    public String getApayTeamIdentifier() {
        return apayTeamIdentifier;
    }

    public String getApayTemplate() {
        return apayTemplate;
    }

    public String getEmailFooter() {
        return emailFooter;
    }

    public String getEmailHeader() {
        return emailHeader;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public String getGpayClassName() {
        return gpayClassName;
    }

    public String getPassTypeDesc() {
        return passTypeDesc;
    }

    public int getPassTypeId() {
        return passTypeId;
    }

    public void setApayFileName(String apayFileName) {
        this.apayFileName = apayFileName;
    }

    public void setApayPassTypeIdentifier(String apayPassTypeIdentifier) {
        this.apayPassTypeIdentifier = apayPassTypeIdentifier;
    }

    public void setApayTeamIdentifier(String apayTeamIdentifier) {
        this.apayTeamIdentifier = apayTeamIdentifier;
    }

    public void setApayTemplate(String apayTemplate) {
        this.apayTemplate = apayTemplate;
    }

    public void setEmailFooter(String emailFooter) {
        this.emailFooter = emailFooter;
    }

    public void setEmailHeader(String emailHeader) {
        this.emailHeader = emailHeader;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public void setGpayClassName(String gpayClassName) {
        this.gpayClassName = gpayClassName;
    }

    public void setPassTypeDesc(String passTypeDesc) {
        this.passTypeDesc = passTypeDesc;
    }

    public void setPassTypeId(int passTypeId) {
        this.passTypeId = passTypeId;
    }
}

package com.valtavio.pdf.model;

/**
 * The conversion or tool the user picked; passed between pages as the "type" extra.
 */
public enum ChangeType {
    Pdf2Word, Pdf2Img, Pdf2Excel, Pdf2Ppt, Pdf2Txt, Pdf2Html,
    Word2Pdf, Img2Pdf, Excel2Pdf, Ppt2Pdf,
    PdfView, PdfZip, PdfAdd
}
